// Stand-in for the car platform SDK's user: the signed-in account's id and email.
package li.vin.net;

public final class User {

    private String id;
    private String email;

    User() {
    }

    public String id() {
        return id;
    }

    public String email() {
        return email;
    }
}
