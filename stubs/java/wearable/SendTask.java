// Stands in for the Play services Task that MessageClient.sendMessage returns; the send is done when it is made.
package wearable;

public final class SendTask {
    public final Exception exception;

    public SendTask(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public SendTask addListener(SendListener listener) {
        // Runs the listener at once on the caller's thread.
        listener.onComplete(this);
        return this;
    }
}
