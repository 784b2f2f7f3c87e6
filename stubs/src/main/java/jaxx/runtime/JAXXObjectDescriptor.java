/*
 * Stand-in for the JAXX runtime library (jaxx.runtime), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime;

/**
 * Return type of the generated {@code $getJAXXObjectDescriptor()} methods. Descriptors are never
 * decoded here (see {@link JAXXUtil#decodeCompressedJAXXObjectDescriptor(String)}).
 */
public class JAXXObjectDescriptor {
}
