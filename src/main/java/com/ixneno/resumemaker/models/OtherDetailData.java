/*
 * Linked from AllDetailData as its other details. The four lists have getters only and are changed
 * in place, while languages and hobbies are replaced whole through their setters.
 */
package com.ixneno.resumemaker.models;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Other details of one resume: four lists, and known languages and hobbies as comma-joined tags.
 */
public class OtherDetailData extends RealmObject {

    /**
     * Starts empty rather than null, so callers can add items before the object is stored.
     */
    private RealmList<String> skill = new RealmList<>();
    private RealmList<String> areaOfInterest = new RealmList<>();
    private RealmList<String> achievement = new RealmList<>();
    private RealmList<String> strength = new RealmList<>();
    /**
     * A single string covers all the languages, so splitting it on commas is left to whoever reads
     * it.
     */
    private String knownlanguage;
    private String hobby;

    public RealmList<String> getSkill() {
        return skill;
    }

    public RealmList<String> getAreaOfInterest() {
        return areaOfInterest;
    }

    public RealmList<String> getAchievement() {
        return achievement;
    }

    public RealmList<String> getStrength() {
        return strength;
    }

    public String getKnownlanguage() {
        return knownlanguage;
    }

    public void setKnownlanguage(String knownlanguage) {
        this.knownlanguage = knownlanguage;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }
}
