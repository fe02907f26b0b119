package ru.torlerel.app.helpers;

/**
 * The user's personal data as kept in the default shared preferences by UserInfoHelper and edited
 * on UserEditActivity.
 */
public class UserInfo {
    public String firstName;
    public String middleName;
    public String lastName;
    public String passport;
    public String phone;
    public String email;
    public String question;
    public String answer;
}
