// Part of the backend replacement (see CinemaBackend.java), NOT the real service: movie lists, details, wishlist, playback poll, Luxe pages, locations (J07-J12, J21, J26, J27, J34).
package cinema;

final class Movies {
    private Movies() {
    }

    static void register(CinemaBackend backend) {
    }
}
