// Stand-in for the service the app calls: one SOAP method's handler (see StubServer).
package server;

@FunctionalInterface
public interface Handler {
    Reply handle(Request req);
}
