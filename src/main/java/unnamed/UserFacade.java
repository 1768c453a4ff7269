/*
 * Static front end to the UserService singleton that hashes plain-text passwords before storing or
 * comparing them. addUser, updateUser, addDefaultAdministrator and checkPassword all go through
 * hashPassword, so stored and checked values share one encoding. The other methods pass through
 * unchanged.
 */
package unnamed;

import android.util.Base64;

import com.melmevel.database.b6.greendao.User;
import com.melmevel.database.b6.service.UserService;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class UserFacade {

    private static UserService userService = UserService.getInstance();

    public static void addDefaultAdministrator() {
        // Rights value 1, which isNonZero reports as true; the password is hashed the same way as
        // in addUser.
        userService.addUser("Administrator", hashPassword("444"), 1, "", "Default Administrator");
    }

    public static void addUser(String login, String password, int rights, String mail, String description) {
        String passwordHash = hashPassword(password);
        userService.addUser(login, passwordHash, rights, mail, description);
    }

    public static void saveUser(User user) {
        userService.saveUser(user);
    }

    public static void deleteUser(User user) {
        userService.deleteUser(user);
    }

    /**
     * Hashes the UTF-8 bytes with MessageDigest "SHA" (SHA-1, 20 bytes) and Base64-encodes them.
     * With Base64.DEFAULT the result is 28 characters ending in "=" plus a trailing newline, and
     * stored hashes must match this exactly.
     */
    public static String hashPassword(String password) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException ignored) {
        }
        try {
            md.update(password.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
        }
        byte[] raw =  md.digest();
        return Base64.encodeToString(raw, Base64.DEFAULT);
    }

    public static boolean userExists(String login) {
        return userService.getUserByLogin(login) != null ? true : false;
    }

    public static List<User> getAllUsers() {
        return userService.getAllUsers();
    }

    public static User getUser(String login) {
        return userService.getUserByLogin(login);
    }

    public static int getUserIndex(String login) {
        User user = userService.getUserByLogin(login);
        // indexOf matches using User.equals and returns -1 when nothing in the list equals the
        // looked-up user.
        return userService.getAllUsers().indexOf(user);
    }

    public static boolean checkPassword(User user, String login, String password){
        // The caller passes the plain password; user must be non-null because it is dereferenced
        // here.
        return user.matchesCredentials(login, hashPassword(password));
    }

    /**
     * Any value other than zero counts, negatives included.
     */
    public static boolean isNonZero(int userRights){
        return userRights != 0;
    }

    public static void updateUser(User user, String updatedLogin, String updatedPassword, int updatedRights, String updatedMail, String updatedDescription){
        // Expects plain text: passing the already stored hash would hash it a second time.
        String updatedPasswordHash = hashPassword(updatedPassword);
        userService.updateUser(user, updatedLogin, updatedPasswordHash, updatedRights, updatedMail, updatedDescription);
    }
}
