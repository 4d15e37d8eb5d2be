// Part of the backend replacement (see CinemaBackend.java), NOT the real service: payments shared by every product: vouchers, PayU and LazyPay hand-offs, B'Link OTP (J16 and the later payment jobs).
package cinema;

final class Payments {
    private Payments() {
    }

    static void register(CinemaBackend backend) {
    }
}
