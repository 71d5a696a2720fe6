package com.tortario.android.model;

import lombok.Data;

/**
 * A comment text to save: a new one (CommentID 0) or a change of the comment with that id.
 */
@Data
public class AddUpdateCommentParam {
    Integer CustomerID;
    Integer CommentID;
    String Comment;
}
