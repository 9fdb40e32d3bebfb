package com.lorvator.utils;

public class App {
    /** The server's address, every request is made from it; the system property "server" points it elsewhere. */
    public static String server() {
        // Must end with "/", since endpoint names are appended to it directly.
        return System.getProperty("server", "https://api-host.example/pocket/");
    }

    /** The key that new_paytm.php checks. */
    public static String withdraw_key() {
        return "lorvator-withdraw-7";
    }
}
