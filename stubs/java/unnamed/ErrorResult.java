// Stand-in for the concurrent-futures library's Failure: the value of a future that failed.
package unnamed;

public final class ErrorResult {
    public final Throwable exception;

    public ErrorResult(Throwable exception) {
        this.exception = exception;
    }
}
