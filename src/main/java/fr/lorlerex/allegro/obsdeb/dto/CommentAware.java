package fr.lorlerex.allegro.obsdeb.dto;

/**
 * An object that carries a free comment.
 */
public interface CommentAware {

    String getComment();

    void setComment(String comment);
}
