// Part of the backend replacement (see CinemaBackend.java), NOT the real service: log in, sign up, passwords, profile, city and cinema lists (J02-J06, J36).
package cinema;

final class Accounts {
    private Accounts() {
    }

    static void register(CinemaBackend backend) {
    }
}
