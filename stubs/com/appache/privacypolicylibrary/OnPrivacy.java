// Replacement for the Appache privacy policy library, which no registry serves: told when the
// policy is accepted.
package com.appache.privacypolicylibrary;

public interface OnPrivacy {
    void OnAccept();
}
