/*
 * Data holder filled through its nested Builder; PermissionManager, in the same package, reads the
 * package-private fields directly.
 */
package com.zalbezo.permission;

/** The permissions to ask for and the texts of the rationale and denied dialogs. */
public class PermissionRequest {
    /**
     * Unset fields stay null. PermissionManager iterates this array, so it must be set, and it
     * passes the texts to MaterialDialog unchanged.
     */
    String[] permissions;
    String deniedMessage;
    String cancelText;
    String settingText;
    String rationaleMessage;
    String resumeText;

    public static class Builder {
        /**
         * The builder holds one request and build returns that same object, so builder calls made
         * after build still change it.
         */
        private final PermissionRequest request = new PermissionRequest();

        public Builder permissions(String[] permissions) {
            request.permissions = permissions;
            return this;
        }

        public Builder deniedMessage(String text) {
            request.deniedMessage = text;
            return this;
        }

        public Builder cancelText(String text) {
            request.cancelText = text;
            return this;
        }

        public Builder settingText(String text) {
            request.settingText = text;
            return this;
        }

        public Builder rationaleMessage(String text) {
            request.rationaleMessage = text;
            return this;
        }

        public Builder resumeText(String text) {
            request.resumeText = text;
            return this;
        }

        public PermissionRequest build() {
            return request;
        }
    }
}
