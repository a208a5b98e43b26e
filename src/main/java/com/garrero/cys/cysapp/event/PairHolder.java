package com.garrero.cys.cysapp.event;

public class PairHolder {
    /**
     * The one-argument form leaves second null.
     */
    public PairHolder(String first) {
        this.first = first;
    }

    public PairHolder(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String first;
    public String second;
}
