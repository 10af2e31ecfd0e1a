package activityresult;

/** Receives a parsed activity result. */
public interface b_2 {
    void a(Object result);
}
