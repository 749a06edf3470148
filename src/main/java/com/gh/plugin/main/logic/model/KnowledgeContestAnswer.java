/*
 * Gson holder for a single answer string from the answer key; null if absent.
 */
package com.gh.plugin.main.logic.model;

import com.google.gson.annotations.SerializedName;

public class KnowledgeContestAnswer {

    @SerializedName("answer")
    public String answer;

}
