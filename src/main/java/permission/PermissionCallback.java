package permission;

/** Answer of a permission request: true when every asked permission is granted. */
public interface PermissionCallback {
    void allowedPermissions(boolean allowed);
}
