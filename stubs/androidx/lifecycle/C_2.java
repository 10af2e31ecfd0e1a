// Stand-in for AndroidX lifecycle's MutableLiveData (obfuscated C_2; AndroidX AARs cannot be on the class path):
// a value set on the main thread, handed to every observer, and to a new observer at once when one is set.
package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class C_2 {
    private final List<Consumer<Object>> observers = new CopyOnWriteArrayList<>();
    private volatile Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        for (Consumer<Object> observer : observers) {
            observer.accept(value);
        }
    }

    public void observeForever(Consumer<Object> observer) {
        observers.add(observer);
        Object current = value;
        if (current != null) {
            observer.accept(current);
        }
    }

    public void removeObserver(Consumer<Object> observer) {
        observers.remove(observer);
    }
}
