/*
 * Contract for starting a load of the signed-in user's profile.
 */
package app.message;

public interface UserLoader {

    void loadUser();

}
