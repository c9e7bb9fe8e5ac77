// Stand-in for the runtime class-verifier switch (outside code, not served by any registry).
// It always refuses: class verification cannot be turned back on through it.
package com.hangman.verifier;

public class Verifier {

    public static boolean enableClassVerify() {
        return false;
    }
}
