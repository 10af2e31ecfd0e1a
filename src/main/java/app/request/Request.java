package app.request;

/** One piece of work a RequestDispatcher runs; its result is the response. */
public interface Request {
    Object execute() throws Exception;
}
