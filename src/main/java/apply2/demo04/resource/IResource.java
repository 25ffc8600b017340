package apply2.demo04.resource;

/**
 * Read and write access to the app-wide settings kept by ResourceManager.
 */
public interface IResource {

    interface Reader {
        /** Device id given at start-up; "" when unset, never null. */
        String GetDeviceID();

        /** Whether the server offers user registration (a "user" menu exists). */
        boolean IsEnableUserRegistration();
    }

    interface Writer {
        void EnableUserRegistration(boolean enable);
    }
}
