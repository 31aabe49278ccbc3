package app.link;

/**
 * JS 콜백 상태 관리 - QR 스캔/카메라 콜백 대기 값
 */
public final class PendingCallback {
    public static final PendingCallback INSTANCE = new PendingCallback();
    public String pendingValue;
    public String callbackName;
}
