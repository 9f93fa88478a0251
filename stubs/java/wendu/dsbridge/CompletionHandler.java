// Stand-in for DSBridge's CompletionHandler (wendu.dsbridge), written from the app's calls, not
// from the library maker's code: how an asynchronous bridge method hands its result back.
package wendu.dsbridge;

public interface CompletionHandler<T> {

    void complete(T retValue);
}
