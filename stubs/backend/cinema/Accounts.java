// Part of the backend replacement (see CinemaBackend.java), NOT the real service: log in, sign up, passwords, profile, city and cinema lists.
package cinema;

import static cinema.CinemaBackend.answer;
import static cinema.CinemaBackend.list;
import static cinema.CinemaBackend.map;
import static cinema.CinemaBackend.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Accounts {
    private Accounts() {
    }

    static void register(CinemaBackend b) {
        b.register("GetCityList", req -> cityList(b));
        b.register("cinem_city", req -> cinemaCity(b, req));
        b.register("login", req -> login(b, req));
        b.register("signup", req -> signup(b, req));
        b.register("signupOtp", req -> signupOtp(b, req));
        b.register("forget", req -> forget(b, req));
        b.register("change_pwd", req -> changePwd(b, req));
        b.register("GetProfile", req -> getProfile(b, req));
        b.register("UpdateProfile", req -> updateProfile(b, req));
    }

    /** Preferance: "" → d.CityInfoItem[]{City_strID, City_strName} from the seed's cities. */
    private static Object cityList(CinemaBackend b) {
        List<Object> cities = new ArrayList<>();
        for (Object o : list(b.seed().get("cities"))) {
            Map<String, Object> city = map(o);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("City_strID", str(city.get("CityId")));
            item.put("City_strName", str(city.get("CityName")));
            cities.add(item);
        }
        if (cities.isEmpty()) return answer("0", "No cities found");
        Map<String, Object> d = answer("1", "OK");
        d.put("CityInfoItem", cities);
        return d;
    }

    /** {lsCityId} → d.CinemaInfoItem[]{Cinema_strID, Cinema_strName}, the seed's cinemas of that city. */
    private static Object cinemaCity(CinemaBackend b, Map<String, Object> req) {
        String cityId = str(req.get("lsCityId"));
        List<Object> cinemas = new ArrayList<>();
        for (Object o : list(b.seed().get("cinemas"))) {
            Map<String, Object> cinema = map(o);
            if (str(cinema.get("CityId")).equals(cityId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Cinema_strID", str(cinema.get("Cinema_strID")));
                item.put("Cinema_strName", str(cinema.get("Cinema_strName")));
                cinemas.add(item);
            }
        }
        if (cinemas.isEmpty()) return answer("0", "No cinemas found for the selected city");
        Map<String, Object> d = answer("1", "OK");
        d.put("CinemaInfoItem", cinemas);
        return d;
    }

    /** The user whose e-mail (any case) or mobile is given, or null. */
    private static Map<String, Object> findUser(CinemaBackend b, String emailOrMobile) {
        String key = emailOrMobile.trim();
        if (key.isEmpty()) return null;
        for (Object o : b.users().values()) {
            Map<String, Object> user = map(o);
            if (str(user.get("Email")).equalsIgnoreCase(key) || str(user.get("Mobile")).equals(key)) return user;
        }
        return null;
    }

    /** The user's flag, or the app's default when the user has none. */
    private static String flag(CinemaBackend b, Map<String, Object> user, String name) {
        return user.get(name) != null ? str(user.get(name)) : str(b.settings().get(name));
    }

    /** {Email (e-mail or mobile), password, ...} → the user's keys (never the password), or "0". */
    private static Object login(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> user = findUser(b, str(req.get("Email")));
        if (user == null || !str(user.get("passWord")).equals(str(req.get("password")))) {
            return answer("0", "Invalid Login Credentials");
        }
        Map<String, Object> d = answer("1", "Login successful");
        for (String key : new String[] {"UserID", "UserName", "Email", "Mobile", "lsUserImageUrl", "BCard"}) {
            d.put(key, str(user.get(key)));
        }
        for (String name : new String[] {"lsTop3Flag", "lsNotificationFlag", "lsPromotionFlag"}) {
            d.put(name, flag(b, user, name));
        }
        return d;
    }

    /** {lsFirstName, email, mobile, password} → keeps the sign-up pending and texts an OTP; d.Email. */
    private static Object signup(CinemaBackend b, Map<String, Object> req) {
        String email = str(req.get("email")).trim();
        String mobile = str(req.get("mobile")).trim();
        if (findUser(b, email) != null) return answer("0", "This Email-Id is already registered. Please login.");
        if (findUser(b, mobile) != null) return answer("0", "This mobile number is already registered. Please login.");
        Map<String, Object> pending = new LinkedHashMap<>();
        pending.put("UserName", str(req.get("lsFirstName")).trim());
        pending.put("Email", email);
        pending.put("Mobile", mobile);
        pending.put("passWord", str(req.get("password")));
        b.table("signups").put(email.toLowerCase(), pending);
        b.sendOtp("signup:" + email.toLowerCase(), mobile);
        Map<String, Object> d = answer("1", "An OTP has been sent to your mobile number");
        d.put("Email", email);
        return d;
    }

    /** {lsOTP, lsEmail, ...} → creates the pending user when the OTP is right; its keys (never the password), or "0". */
    private static Object signupOtp(CinemaBackend b, Map<String, Object> req) {
        String email = str(req.get("lsEmail")).trim().toLowerCase();
        Map<String, Object> pending = map(b.table("signups").get(email));
        if (pending.isEmpty() || !b.checkOtp("signup:" + email, str(req.get("lsOTP")).trim())) {
            return answer("0", "Invalid OTP. Please enter the OTP sent to your mobile number.");
        }
        b.table("signups").remove(email);
        Map<String, Object> user = new LinkedHashMap<>(pending);
        user.put("UserID", b.newId("U"));
        user.put("lsUserImageUrl", "");
        user.put("BCard", "0");
        b.putUser(user);
        Map<String, Object> d = answer("1", "User successfully created");
        for (String key : new String[] {"UserID", "UserName", "Email", "Mobile"}) {
            d.put(key, str(user.get(key)));
        }
        return d;
    }

    /** {EmailorMobile} → texts an OTP to the user's mobile (only the SMS carries it); d.UserID, or "0". */
    private static Object forget(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> user = findUser(b, str(req.get("EmailorMobile")));
        if (user == null) return answer("0", "This Email-Id / mobile number is not registered with us");
        String userId = str(user.get("UserID"));
        b.sendOtp("forget:" + userId, str(user.get("Mobile")));
        Map<String, Object> d = answer("1", "An OTP has been sent to your registered mobile number");
        d.put("UserID", userId);
        return d;
    }

    /** {UserID, Password, lsOTP after forget} → the user's new password; forget's OTP must be right. */
    private static Object changePwd(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> user = map(b.users().get(str(req.get("UserID"))));
        String password = str(req.get("Password"));
        if (user.isEmpty()) return answer("0", "User not found");
        if (req.containsKey("lsOTP") && !b.checkOtp("forget:" + str(req.get("UserID")), str(req.get("lsOTP")).trim())) {
            return answer("0", "Invalid OTP. Please enter the OTP sent to your mobile number.");
        }
        user.put("passWord", password);
        return answer("1", "Password changed successfully");
    }

    /** The user's first and last name: kept ones, else UserName split at its first space. */
    private static String[] names(Map<String, Object> user) {
        if (user.containsKey("lsFirstName")) {
            return new String[] {str(user.get("lsFirstName")), str(user.get("lsLastName"))};
        }
        String name = str(user.get("UserName")).trim();
        int space = name.indexOf(' ');
        return space < 0 ? new String[] {name, ""} : new String[] {name.substring(0, space), name.substring(space + 1).trim()};
    }

    /** Profile: {lsUserId} → d.lsFirstName, lsLastName, lsDOB, lsGender, lsMobileNo, lsAddress, lsCity, lsPincode. */
    private static Object getProfile(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> user = map(b.users().get(str(req.get("lsUserId"))));
        if (user.isEmpty()) return answer("0", "User not found");
        String[] names = names(user);
        Map<String, Object> d = answer("1", "OK");
        d.put("lsFirstName", names[0]);
        d.put("lsLastName", names[1]);
        d.put("lsDOB", str(user.get("lsDOB")));
        d.put("lsGender", str(user.get("lsGender")));
        d.put("lsMobileNo", str(user.get("Mobile")));
        d.put("lsAddress", str(user.get("lsAddress")));
        d.put("lsCity", str(user.get("lsCity")));
        d.put("lsPincode", str(user.get("lsPincode")));
        return d;
    }

    /**
     * Profile: updateProfile's keys → saves them; a new mobile number is saved only with the OTP texted to it
     * (first answer lsOTP "1": OTP sent; then the same request with lsOTP). d.lsOTP "0" when saved.
     */
    private static Object updateProfile(CinemaBackend b, Map<String, Object> req) {
        String userId = str(req.get("lsUserId"));
        Map<String, Object> user = map(b.users().get(userId));
        if (user.isEmpty()) return answer("0", "User not found");
        String mobile = str(req.get("lsMobileNo")).trim();
        String otp = str(req.get("lsOTP")).trim();
        if (!mobile.equals(str(user.get("Mobile")))) {
            if (findUser(b, mobile) != null) return answer("0", "This mobile number is already registered");
            String key = "profile:" + userId + ":" + mobile;
            if (otp.isEmpty()) {
                b.sendOtp(key, mobile);
                Map<String, Object> d = answer("1", "An OTP has been sent to your new mobile number. Please enter it to save your profile.");
                d.put("lsOTP", "1");
                return d;
            }
            if (!b.checkOtp(key, otp)) return answer("0", "Invalid OTP");
        }
        for (String key : new String[] {"lsFirstName", "lsLastName", "lsDOB", "lsGender", "lsAddress", "lsCity", "lsPincode"}) {
            user.put(key, str(req.get(key)).trim());
        }
        user.put("UserName", (str(req.get("lsFirstName")).trim() + " " + str(req.get("lsLastName")).trim()).trim());
        user.put("Mobile", mobile);
        Map<String, Object> d = answer("1", "Your profile has been updated successfully");
        d.put("lsOTP", "0");
        return d;
    }
}
