// Stands in for Play services' OnCompleteListener of a send task.
package wearable;

public interface SendListener {
    void onComplete(SendTask task);
}
