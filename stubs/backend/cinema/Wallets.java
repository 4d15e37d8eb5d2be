// Part of the backend replacement (see CinemaBackend.java), NOT the real service: the B'Link wallet: balance, buy, recharge, send money, statement (J28-J33).
package cinema;

final class Wallets {
    private Wallets() {
    }

    static void register(CinemaBackend backend) {
    }
}
