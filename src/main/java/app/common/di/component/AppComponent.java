package app.common.di.component;

/** The application's component; the Application holds one, nothing reads it yet. */
public interface AppComponent {
}
