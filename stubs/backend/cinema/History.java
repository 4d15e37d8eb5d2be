// Part of the backend replacement (see CinemaBackend.java), NOT the real service: booking history, food for a booking, retrieve a booking (J18-J20).
package cinema;

final class History {
    private History() {
    }

    static void register(CinemaBackend backend) {
    }
}
