/*
 * Empty generic base shared by the JSON marshallers; each subclass declares its own methods.
 */
package unnamed;

public abstract class Marshaller<T> {
}
