// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. A handler throws this to answer with an error envelope.
package contentserver;

final class Refusal extends RuntimeException {

    final int status;
    final int code;

    Refusal(int code, String message) {
        this(200, code, message);
    }

    Refusal(int status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }
}
