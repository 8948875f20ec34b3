/*
 * Pairs a username with an affiliation; only the affiliation can be changed after creation,
 * through setAffiliation.
 */
package com.ixsatro.gameshow.model;

public class LiveAuthroity {
    private String username;
    private String affiliation;

    public String getUsername() {
        return username;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }
}
