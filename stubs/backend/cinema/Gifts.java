// Part of the backend replacement (see CinemaBackend.java), NOT the real service: gift vouchers, corporate and group requests (J22-J25).
package cinema;

final class Gifts {
    private Gifts() {
    }

    static void register(CinemaBackend backend) {
    }
}
