/*
 * Builds a comment record from one JSON object. Each field is filled only when its key is present,
 * and the others stay null.
 */
package app.model;

import org.json.JSONObject;

/**
 * COMMENT DATA CLASS
 */
public class CommentInfo {
        public String text;
        public Integer recordId;
        public String avatarPath;
        public String username;
        public Integer userId;
        public Integer upVotes;
        public Integer downVotes;
        public Integer score;

        /**
         * CONSTRUCTOR
         */
        public CommentInfo(JSONObject response) {

            // A type error in any getter is printed and ends parsing. Fields read before it keep
            // their values, and later fields stay null.
            try {

                // "text" takes precedence; "description" is used only when "text" is absent.
                if(response.has("text")) {
                    this.text = response.getString("text");
                }
                else if(response.has("description")) {
                    this.text = response.getString("description");
                }

                if(response.has("id")) {
                    this.recordId = response.getInt("id");
                }
                if(response.has("status")) {
                    String status = response.getString("status");
                }
                if(response.has("avatarPath")){
                        this.avatarPath = response.getString("avatarPath");
                    }
                    if(response.has("username")){
                        this.username = response.getString("username");
                    }
                    if(response.has("userId")){
                        this.userId = response.getInt("userId");
                    }

                    if(response.has("itemId")){
                        int itemId = response.getInt("itemId");
                    }

                    if(response.has("up")) {
                        this.upVotes = response.getInt("up");
                    }
                    if(response.has("down")) {
                        this.downVotes = response.getInt("down");
                    }

                    // The same two keys set upVotes and downVotes above, so both are non-null
                    // here. For example, up 7 and down 2 give a score of 5; if either key is
                    // missing, score stays null.
                    if(response.has("up") && response.has("down")) {
                        this.score =  this.upVotes - this.downVotes;
                    }




            }
            catch(Exception e) {
                e.printStackTrace();
            }



        }

    }
