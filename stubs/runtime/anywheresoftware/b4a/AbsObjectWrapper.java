// Stand-in for the B4A runtime's AbsObjectWrapper (not served by any registry): a wrapper that
// holds one Android object.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
    private T object;

    /**
     * An object that was never set is returned as null in this stub, unlike B4A, whose getObject
     * throws when the wrapper is not initialized.
     */
    public T getObject() {
        return object;
    }

    @SuppressWarnings("unchecked")
    public void setObject(Object object) {
        this.object = (T) object;
    }

    public static <W extends AbsObjectWrapper<?>> W ConvertToWrapper(W wrapper, Object object) {
        wrapper.setObject(object);
        return wrapper;
    }
}
