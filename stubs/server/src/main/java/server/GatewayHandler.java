// Stand-in for the service the app calls: one AEPS gateway method's handler; returns the raw reply body.
package server;

@FunctionalInterface
public interface GatewayHandler {
    String handle(GatewayRequest req);
}
