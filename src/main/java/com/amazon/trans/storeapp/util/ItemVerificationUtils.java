package com.amazon.trans.storeapp.util;

import android.text.TextUtils;

import com.amazon.trans.storeapp.service.pvr.model.Question;
import com.amazon.trans.storeapp.service.pvr.model.QuestionMetaData;
import com.amazon.trans.storeapp.service.pvr.model.QuestionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Utils class for the item verification pvr flow.
 */
public class ItemVerificationUtils {

  /**
   * Returns the expected answer based on the meta data and data context.
   */
  public static String getExpectedAnswer(QuestionMetaData metaData,
      Map<String, String> dataContext) {
    // The first correct option takes precedence. Otherwise only TEXT questions read the data
    // context. The result is "" when neither applies, and null when the data key is absent.
    String expectedAnswer = "";
    if (!CollectionUtils.isEmpty(metaData.getCorrectOptions())) {
      expectedAnswer = metaData.getCorrectOptions().get(0);
    } else if (QuestionType.TEXT.name().equals(metaData.getType())) {
      if (!MapUtils.isEmpty(dataContext)) {
        expectedAnswer = dataContext.get(metaData.getDataKey());
      }
    }
    return expectedAnswer;
  }

  /**
   * Returns the Values for the given dataKey if found in the dataContext
   */
  public static List<String> getValuesByKey(final String dataKey,
      final Map<String, ArrayList<String>> dataContext) {
    // Returns the list held in the map, so caller changes show up in dataContext. The empty
    // fallback is immutable.
    List<String> values = Collections.emptyList();
    if ((!MapUtils.isEmpty(dataContext)) && (dataContext.get(dataKey)) != null) {
      values = dataContext.get(dataKey);
    }
    return values;
  }

  /**
   * Replaces the info data key placeholders in the question description with values from the data context.
   */
  public static void fillDescriptionPlaceholders(Question question, Map<String, String> dataContext) {
    // Edits the description in place. Each info key's text is replaced literally by its value, so
    // the key itself serves as the placeholder.
    if (question.getMetaData() != null && !CollectionUtils
        .isEmpty(question.getMetaData().getInfoDataKeys())) {
      for (String infoKey : question.getMetaData().getInfoDataKeys()) {
        question.getBody().setDescription(
            question.getBody().getDescription().replace(infoKey, dataContext.get(infoKey)));
      }
    }
  }

  /**
   * Tests if the expected answer and all info data values are present in the data context.
   */
  public static boolean isDataComplete(Question verifyQuestion, Map<String, String> dataContext) {
    // True only when the expected answer is non-empty and every info key maps to a non-empty
    // value. A null question or null metadata gives false.
    boolean isDataComplete = false;
    if (verifyQuestion != null && verifyQuestion.getMetaData() != null) {
      String answer = ItemVerificationUtils.getExpectedAnswer(verifyQuestion.getMetaData(), dataContext);
      if (TextUtils.isEmpty(answer)) {
        isDataComplete = false;
      } else {
        isDataComplete = true;
        // Check that none of the info keys has a null/empty value.
        if (!CollectionUtils.isEmpty(verifyQuestion.getMetaData().getInfoDataKeys())) {
          for (String infoDataKey : verifyQuestion.getMetaData().getInfoDataKeys()) {
            String infoValue = dataContext.get(infoDataKey);
            if (TextUtils.isEmpty(infoValue)) {
              isDataComplete = false;
              break;
            }
          }
        }
      }
    }
    return isDataComplete;
  }
}
