// Stand-in: Fast Android Networking's Priority under its shrunk name.
package d.b.c;

public enum e_2 { LOW, MEDIUM, HIGH, IMMEDIATE }
