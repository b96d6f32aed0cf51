// Stands in for the AndroidX activity base class compiled into the app (FragmentActivity's role).
package unnamed;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.ExecutorService;

public class ServiceHolder extends FragmentActivity {
    public ExecutorService service;
}
