/*
 * Feedback request body: question text, contact and a list of image strings.
 */
package com.torrono.cyapp.dto;

import java.util.List;
import lombok.Data;

@Data
public class FeedbackDto {
    private String question;
    private String contact;
    private List<String> imagesList;
}
