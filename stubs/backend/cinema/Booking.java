// Part of the backend replacement (see CinemaBackend.java), NOT the real service: show times, seats, food and booking confirmation (J13-J15, J17).
package cinema;

final class Booking {
    private Booking() {
    }

    static void register(CinemaBackend backend) {
    }
}
