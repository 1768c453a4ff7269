/*
 * Holds one row of the USER table as a plain object, which UserDao fills from a cursor through the
 * full constructor or the setters and reads back through the getters when binding statements.
 * Equality and hashing combine id and name, sorting orders by name in reverse, and toString yields
 * the bare name, so a list or adapter of users shows only their names.
 */
package com.melmevel.database.b6.greendao;

/**
 * Entity mapped to table "USER".
 */
public class User implements Comparable<User> {

    private Long id;
    /**
     * Not-null value.
     */
    private String name;
    private String password;
    private int role;
    private String email;
    private String description;

    public User() {
    }

    public User(Long id, String name, String password, int role, String email, String description) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.role = role;
        this.email = email;
        this.description = description;
    }

    @Override
    public int compareTo(User o) {

        // The argument's name is compared against this one's, which reverses the usual order: with
        // this named "Ann" and o named "Bob", "Bob".compareTo("Ann") is positive, so Ann sorts
        // after Bob.
        return o.getName().compareTo(getName());
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public Long getId() {
        return id;
    }

    /** Not-null value. */
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        User user = (User) o;

        // Two null ids count as matching, so two unsaved users are equal whenever their names are.
        if (id == null ? user.id != null : !id.equals(user.id)) {
            return false;
        }
        return name.equals(user.name);
    }

    public String getPassword() {
        return password;
    }

    public int getRole() {
        return role;
    }

    public boolean hasRole() {
        // A role of 0 means no role; any other value, negative ones included, counts as having
        // one.
        return role != 0;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal users always share a hash code.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + name.hashCode();
        return result;
    }

    public boolean matchesCredentials(String login, String password) {
        // Both checks are exact and case-sensitive; a stored password of null never matches a
        // non-null argument, because the call is made on the argument.
        return name.equals(login) && password.equals(this.password);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return name;
    }
}
