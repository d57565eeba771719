// Stand-in for the mediation SDK's MediationError: the code and message of a failed ad.
package mediation.ads.sdk.model;

public class MediationError {
    private final int errorCode;
    private final String errorMessage;

    public MediationError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
