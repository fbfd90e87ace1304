/*
 * Decides whether a service-package work node counts as completed from its recorded answers, and
 * lists the required questions that are still unanswered. checkCompleted sends listed item ids to
 * the template path. On that path evaluateTemplate reads a JSON rule asset from "spkg_completion/"
 * and regroups answers into fileId → elementId → value. applyRequiredRules and
 * applyOrRequiredRules then add conditional entries to the shared requiredItems map, and
 * evaluateRequired compares the answers against it. Other item ids go through updateCompletion,
 * which applies the stored Spkg's completeness map instead. Both paths write done file ids and the
 * completed flag back onto the node, while getUncompletedItems runs the template path with no node
 * and only collects missing items.
 */
package cn.com.braletor.health.doctor.util;

import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import cn.com.braletor.health.doctor.constant.GlobalConfig;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class SpkgCompletionUtils implements GlobalConfig.FileName {

    /**
     * One static Jackson mapper serves every call, both for reading the asset tree and for
     * re-reading JSON subtrees as ApiImcompletedSpkgItem arrays.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Item ids 1, 3, 4, 5, 6, 7, 8 and 9, plus any id ServiceTypeChecker reports as pregnancy or
     * child, use the asset template rules. Every other id uses the stored completeness rules.
     * Either way the node is updated in place and its new completed flag is returned.
     */
    public static boolean checkCompleted(SpkgWorkNode node, Collection<Long> chronics, List<HealthServiceData> data, List<HealthServiceData> bottomQuestionnaireAnswers) {
        if (node.getItemId() == 1L || node.getItemId() == 3L || node.getItemId() == 4L || node.getItemId() == 6L || node.getItemId() == 5L || node.getItemId() == 7L || node.getItemId() == 9L || node.getItemId() == 8L
                || ServiceTypeChecker.isPregnancyService(node.getItemId()) || ServiceTypeChecker.isChildService(node.getItemId())) {
            return evaluateByItem(node, chronics, data, bottomQuestionnaireAnswers);
        } else {
            return updateCompletion(node, data, bottomQuestionnaireAnswers);
        }
    }

    /**
     * Recomputes the node's done files and completed flag from the stored package rules. When
     * there are no answers, no stored Spkg, no work list or no work matching the node's item id,
     * it returns the existing flag and leaves the node untouched.
     */
    private static boolean updateCompletion(SpkgWorkNode node, List<HealthServiceData> data, List<HealthServiceData> bottomQuestionnaireAnswers) {
        ArrayList<HealthServiceData> datas = new ArrayList<>();
        if (data != null) {
            datas.addAll(data);
        }
        if (bottomQuestionnaireAnswers != null) {
            datas.addAll(bottomQuestionnaireAnswers);
        }

        // 没有服务数据
        if (datas.isEmpty()) {
            // With no answers at all, the previous result stands, so clearing answers never resets
            // a completed node here.
            return node.isCompleted();
        }

        Spkg spkg = null;
        try {
            // blockingSingle blocks the calling thread until storage emits. An empty source raises
            // NoSuchElementException, which is treated the same as a null result.
            spkg = SpkgStorage.getInstance().loadByKey(node.getSpkgId()).blockingSingle();
        } catch (NoSuchElementException ignored) {
        }
        if (spkg == null) return node.isCompleted();

        List<SpkgWork> spkgWorkList = spkg.getSpkgWorkList();
        if (spkgWorkList == null || spkgWorkList.isEmpty()) return node.isCompleted();

        // 重新组织数据格式：LongSparseArray<fileId, elementIds>
        LongSparseArray<List<Long>> elementsAnswers = new LongSparseArray<>();
        // Answers are grouped by file id, and answers without a file id are skipped. Element ids
        // are appended as they come, so duplicates and nulls can appear in a file's list.
        for (HealthServiceData serviceData : datas) {
            if (serviceData.getSpkgFileItemId() == null) continue;

            List<Long> elementIds = elementsAnswers.get(serviceData.getSpkgFileItemId().longValue());
            if (elementIds == null) {
                elementIds = new ArrayList<>();
                elementsAnswers.put(serviceData.getSpkgFileItemId().longValue(), elementIds);
            }
            elementIds.add(serviceData.getSpkgElementItemId());
        }

        SpkgWork nodeSpkgWork = null;
        // Only the top-level work list is searched, not nested services as findWorkInTree does in
        // SpkgWorkUtils.
        for (int i = 0; i < spkgWorkList.size(); i++) {
            SpkgWork spkgWork = spkgWorkList.get(i);
            if (spkgWork.getSpkgWorkItemId() == node.getItemId()) {
                nodeSpkgWork = spkgWork;
                break;
            }
        }
        if (nodeSpkgWork == null) return node.isCompleted();

        // The set is seeded with files already marked done, and this method only adds to it. A
        // file once done therefore stays done even if its answers later disappear.
        Set<Long> doneFileList = new HashSet<>();

        if (node.getDone() != null) {
            doneFileList.addAll(Arrays.asList(node.getDone()));
        }

        // The map goes from file id to the element ids that must all be answered in that file; a
        // null or empty map means there are no rules.
        Map<Long, List<Long>> completeness = nodeSpkgWork.getCompleteness();

        boolean isCompleted = true;

        //1. 检查文件的完整性  2. 先检查该文件没有一个组件钩选的话，文件就未完成
        for (int i = 0; i < elementsAnswers.size(); i++) {
            long fileId = elementsAnswers.keyAt(i);
            List<Long> elementIds = elementsAnswers.valueAt(i);
            if (elementIds == null || elementIds.isEmpty()) {
                continue;
            }
            if (completeness == null || completeness.isEmpty()) {
                // 没有CompletenessRule，该文件任一组件完成即可
                doneFileList.add(fileId);
            } else {
                List<Long> completenessElementIds = completeness.get(fileId);
                if (completenessElementIds == null || completenessElementIds.isEmpty() || elementIds.containsAll(completenessElementIds)) {
                    doneFileList.add(fileId);
                }
            }
        }

        // With rules, the node is complete only when every file named in the rules is done. For
        // example, {10:[1,2], 11:[]} needs both 10 and 11 in the done set, so a rule file with no
        // answers keeps the node incomplete. Without rules, any answered node is complete.
        if (completeness == null || completeness.isEmpty()) {
            // 某服务没有CompletenessRule，该服务完成即可
            isCompleted = true;
        } else {
            // has completeness
            Set<Long> completenessFileList = completeness.keySet();
            if (!doneFileList.containsAll(completenessFileList)) {
                isCompleted = false;
            }
        }

        node.setDone(doneFileList.toArray(new Long[0]));

        // The finish time is stamped only on the transition from incomplete to complete, so
        // re-evaluating an already completed node keeps its first time.
        if (!node.isCompleted() && isCompleted) {
            node.setFinishTime(new Date());
        }
        node.setCompleted(isCompleted);

        return node.isCompleted();
    }

    /**
     * Builds the required-question map for itemId from an asset file, adds the conditional rules,
     * then checks the answers against it. calculatingNode and uncompletedItems may each be null: a
     * null node means nothing is written back, and a null list means missing items are not
     * reported.
     */
    private static boolean evaluateTemplate(long itemId, SpkgWorkNode calculatingNode, Collection<Long> chronics, List<HealthServiceData> data,
                                            List<HealthServiceData> bottomQuestionnaireAnswers, List<ApiImcompletedSpkgItem> uncompletedItems) {
        // Each flag tests for one chronic id in the collection; a null collection clears all
        // flags.
        boolean hasHypertension2 = chronics != null && chronics.contains(64L);
        boolean hasHypertension = chronics != null && chronics.contains(1L);
        boolean hasDiabetes = chronics != null && chronics.contains(2L);
        boolean hasPsychosis = chronics != null && chronics.contains(4L);
        boolean hasTuberculosis = chronics != null && chronics.contains(8L);

        String fileName = null;
        // 个人健康信息建档
        if (itemId == 1L) {
            if (hasHypertension2) {
                if (hasDiabetes) {
                    fileName = "pe_diabetes_u.json";
                } else if (hasHypertension) {
                    fileName = "pe_hypertension_u.json"; //高血压
                } else {
                    fileName = "pe.json";
                }
            } else {
                if (hasDiabetes) {
                    fileName = "pe_diabetes_l.json"; //糖尿病
                } else if (hasHypertension) {
                    fileName = "pe_hypertension_l.json"; //高血压
                } else if (hasPsychosis) {
                    fileName = "pe_psychosisl.json"; //精神病
                } else if (hasTuberculosis) {
                    fileName = "pe_tuberculosis_l.json"; //结核病
                }
            }
        } else if (itemId == 3L) {// 高血压
            fileName = "hypertension.json";
        } else if (itemId == 4L) { // 糖尿病
            fileName = "diabetes.json";
        } else if (itemId == 6L) { //高危糖尿病
            fileName = "high_sugar.json";
        } else if (itemId == 12L) { //孕期13周
            fileName = "cyesis_13.json";
        } else if (itemId == 13L) { //孕期16-20周
            fileName = "cyesis_16_20.json";
        } else if (itemId == 14L) { //孕期21-24周
            fileName = "cyesis_21_24.json";
        } else if (itemId == 15L) { //孕期28-36周
            fileName = "cyesis_28_36.json";
        } else if (itemId == 16L) { //孕期37-40周
            fileName = "cyesis_37_40.json";
        } else if (itemId == 17L) { //产后7天随访
            fileName = "after_childbirth_7day.json";
        } else if (itemId == 18L) { //产后42天随访
            fileName = "after_childbirth_42day.json";
        } else if (itemId == 25L) { //儿童新生儿
            fileName = "child_n.json";
        } else if (itemId == 26L) { //儿童满月
            fileName = "child_month_1.json";
        } else if (itemId == 27L) { //儿童三月
            fileName = "child_month_3.json";
        } else if (itemId == 28L) { //儿童六月
            fileName = "child_month_6.json";
        } else if (itemId == 29L) { //儿童八月
            fileName = "child_month_8.json";
        } else if (itemId == 30L) { //儿童一岁
            fileName = "child_year_1.json";
        } else if (itemId == 31L) { //儿童1岁半
            fileName = "child_year_1_half.json";
        } else if (itemId == 32L) { //儿童2岁
            fileName = "child_year_2.json";
        } else if (itemId == 33L) { //儿童2岁半
            fileName = "child_year_2_half.json";
        } else if (itemId == 34L) { //儿童3岁
            fileName = "child_year_3.json";
        } else if (itemId == 35L) { //儿童4岁
            fileName = "child_year_4.json";
        } else if (itemId == 36L) { //儿童5岁
            fileName = "child_year_5.json";
        } else if (itemId == 37L) { //儿童6岁
            fileName = "child_year_6.json";
        } else if (itemId == 5L) { //中医体质随访
            fileName = "constitution_identification.json";
        } else if (itemId == 7L) { //脑卒中高危随访
            fileName = "cacopathia.json";
        } else if (itemId == 8L) { //慢阻肺随访
            fileName = "copd.json";
        } else if (itemId == 9L) { //结核病
            fileName = "tuberculosis.json";
        }

        /*
         * requiredItems, 需要被补全的项
         * <id, ApiImcompletedSpkgItem>
         */
        LinkedHashMap<Long, ApiImcompletedSpkgItem> requiredItems = new LinkedHashMap<>();
        /*
         * requiredWrapperNode, 某问题选中特定答案时需要填写的问题
         */
        JsonNode requiredWrapperNode = null;
        /*
         * requiredNode, 至少填写其中一项的问题
         */
        JsonNode requiredNode = null;
        // With no file name, requiredItems stays empty and both rule nodes stay null.
        // evaluateRequired then reports completed, with every answered file marked done.
        if (fileName != null) {
            try {
                InputStream is = PiPiApplicationProxy.getInstance().getApplication().getAssets().open("spkg_completion/" + fileName);
                JsonNode jsonNode = objectMapper.readTree(is);
                // key=selectRequired, 条件必填的问题
                requiredWrapperNode = jsonNode.get("selectRequired");
                // key=selectOrquired, 至少填写一项的问题
                requiredNode = jsonNode.get("selectOrquired");
                // Entries are keyed by their id in asset order. The LinkedHashMap keeps that order
                // for the uncompleted list, and a later entry with the same id replaces the
                // earlier one.
                ApiImcompletedSpkgItem[] imcompletedSpkgItems = objectMapper.readValue(jsonNode.get("required").toString(), ApiImcompletedSpkgItem[].class);
                for (ApiImcompletedSpkgItem item : imcompletedSpkgItems) {
                    requiredItems.put(item.getId(), item);
                }
            } catch (IOException e) {
                // Only I/O failures are caught. Evaluation continues with whatever rules were read
                // before the failure, which may be none, and then counts as completed.
                e.printStackTrace();
            }
        }

        /*
         * 转换数据格式为Map<fileId, Map<elementId, value>>
         */
        Map<Long, Map<Long, String>> questionAnswerMap = new HashMap<>();
        Map<Long, String> elementValueMap;
        // Questionnaire answers are grouped first and regular data second, so a regular answer
        // overwrites one for the same file and element. Answers with a null value are dropped, so
        // a file whose answers are all null gets no map entry. Values are stored in their toString
        // form, which the rule values are compared against.
        if (bottomQuestionnaireAnswers != null) {
            for (HealthServiceData healthServiceData : bottomQuestionnaireAnswers) {
                elementValueMap = questionAnswerMap.get(healthServiceData.getSpkgFileItemId());
                if (elementValueMap == null) {
                    elementValueMap = new HashMap<>();
                }
                if (healthServiceData.getValue() != null) {
                    elementValueMap.put(healthServiceData.getSpkgElementItemId(), healthServiceData.getValue().toString());
                    questionAnswerMap.put(healthServiceData.getSpkgFileItemId(), elementValueMap);
                }
            }
        }
        if (data != null) {
            for (HealthServiceData healthServiceData : data) {
                elementValueMap = questionAnswerMap.get(healthServiceData.getSpkgFileItemId());
                if (elementValueMap == null) {
                    elementValueMap = new HashMap<>();
                }
                if (healthServiceData.getValue() != null) {
                    elementValueMap.put(healthServiceData.getSpkgElementItemId(), healthServiceData.getValue().toString());
                    questionAnswerMap.put(healthServiceData.getSpkgFileItemId(), elementValueMap);
                }
            }
        }

        // 问题关联
        applyRequiredRules(requiredWrapperNode, questionAnswerMap, requiredItems);
        // 问题关联
        applyOrRequiredRules(requiredNode, questionAnswerMap, requiredItems);
        // 判断必要条件
        boolean completed;
        // The two rule passes only add to requiredItems and must run before this check.
        // evaluateRequired also removes entries from questionAnswerMap, so the map is not reusable
        // afterwards.
        completed = evaluateRequired(calculatingNode, questionAnswerMap, requiredItems, uncompletedItems);

        return completed;
    }

    private static boolean evaluateByItem(SpkgWorkNode node, Collection<Long> chronics, List<HealthServiceData> data, List<HealthServiceData> bottomQuestionnaireAnswers) {
        return evaluateTemplate(node.getItemId(), node, chronics, data, bottomQuestionnaireAnswers, null);
    }

    /**
     * Checks each required entry against the answers and builds, for each incomplete entry, a copy
     * holding only its missing questions. Each checked file is removed from questionAnswerMap, so
     * the files left over are ones without required rules; they count as done.
     */
    private static boolean evaluateRequired(SpkgWorkNode calculatingNode, Map<Long, Map<Long, String>> questionAnswerMap, LinkedHashMap<Long, ApiImcompletedSpkgItem> requiredItems, List<ApiImcompletedSpkgItem> uncompletedItems) {
        // The checkCompleted path passes null, so missing items go to a local list that only
        // influences the result.
        if (uncompletedItems == null) uncompletedItems = new ArrayList<>();
        boolean completed = true;
        Set<Long> completedFileList = new HashSet<>();

        Map<Long, String> elementValueMap;
        Set<Map.Entry<Long, ApiImcompletedSpkgItem>> requiredItemSet = requiredItems.entrySet();
        for (Map.Entry<Long, ApiImcompletedSpkgItem> imcompletedSpkgItemEntry : requiredItemSet) {
            Long fileId = imcompletedSpkgItemEntry.getKey();
            ApiImcompletedSpkgItem imcompletedSpkgItem = imcompletedSpkgItemEntry.getValue();
            ApiImcompletedSpkgItem uncompletedSpkgItem = new ApiImcompletedSpkgItem();
            uncompletedSpkgItem.setId(imcompletedSpkgItem.getId());
            uncompletedSpkgItem.setName(imcompletedSpkgItem.getName());
            uncompletedSpkgItem.setRequired(new ArrayList<>());
            // A type 1 entry is a group whose children are sub-files, each with its own required
            // questions. For example, a group with sub-file 20 requiring q1 and q2 and sub-file 21
            // requiring q3, answered only with q1 in file 20, reports q2 and q3 and marks neither
            // file done. The group's own id is never added to the done set.
            if (imcompletedSpkgItem.getType() != null && imcompletedSpkgItem.getType() == 1) {
                List<ApiImcompletedSpkgItem> subFiles = imcompletedSpkgItem.getRequired();
                // Type 1 entries must carry a non-null required list, and so must each of their
                // sub-files.
                for (ApiImcompletedSpkgItem apiImcompletedSpkgItem : subFiles) {
                    elementValueMap = questionAnswerMap.get(apiImcompletedSpkgItem.getId());
                    questionAnswerMap.remove(apiImcompletedSpkgItem.getId());
                    if (elementValueMap != null) {
                        // 有response
                        boolean elementCompleted = true;
                        List<ApiImcompletedSpkgItem> uncompletedQuestions = apiImcompletedSpkgItem.getRequired();
                        for (ApiImcompletedSpkgItem uncompletedQuestion : uncompletedQuestions) {
                            String value = elementValueMap.get(uncompletedQuestion.getId());
                            if (value == null) {
                                elementCompleted = false;
                                uncompletedSpkgItem.getRequired().add(uncompletedQuestion);
                            }
                        }
                        if (elementCompleted) {
                            completedFileList.add(apiImcompletedSpkgItem.getId());
                        }
                    } else {
                        // A sub-file with no answers contributes its whole required list.
                        uncompletedSpkgItem.getRequired().addAll(apiImcompletedSpkgItem.getRequired());
                    }
                }
                if (uncompletedSpkgItem.getRequired().size() > 0) {
                    completed = false;
                    uncompletedItems.add(uncompletedSpkgItem);
                }
            } else {
                // 正常的情况
                elementValueMap = questionAnswerMap.get(fileId);
                questionAnswerMap.remove(fileId);
                if (elementValueMap != null) {
                    boolean elementCompleted = true;
                    List<ApiImcompletedSpkgItem> uncompletedQuestions = imcompletedSpkgItem.getRequired();
                    for (ApiImcompletedSpkgItem uncompletedQuestion : uncompletedQuestions) {
                        String value = elementValueMap.get(uncompletedQuestion.getId());
                        if (value == null) {
                            elementCompleted = false;
                            uncompletedSpkgItem.getRequired().add(uncompletedQuestion);
                        }
                    }
                    if (!elementCompleted) {
                        completed = false;
                        uncompletedItems.add(uncompletedSpkgItem);
                    } else {
                        // 该文件答案已全
                        completedFileList.add(fileId);
                    }
                } else {
                    // No answer for this UncompletedSpkgItem, add directly to the list
                    completed = false;
                    // With no answers for the file, the original entry is reported as is, with its
                    // full question list.
                    uncompletedItems.add(imcompletedSpkgItem);
                }
            }
        }

        // 没有必填规则的文件也算完成
        if (questionAnswerMap.size() > 0) {
            // Files that were answered but matched no required entry still count as done.
            completedFileList.addAll(questionAnswerMap.keySet());
        }

        // An uncompleted list that arrives non-empty from the caller also forces false.
        if (uncompletedItems.size() != 0) {
            completed = false;
        }

        // The done set here replaces the node's previous one rather than extending it, and no
        // finish time is set, unlike updateCompletion.
        if (calculatingNode != null) {
            calculatingNode.setDone(completedFileList.toArray(new Long[0]));
            calculatingNode.setCompleted(completed);
        }
        return completed;
    }

    /**
     * Handles "fill at least one of" rules. When none of a rule's alternatives is answered, its
     * first alternative is added to requiredItems under the rule's file id. It is merged into any
     * existing entry and skipped if already present. Any exception is printed, and entries added
     * before it remain.
     */
    private static void applyOrRequiredRules(JsonNode orNode, Map<Long, Map<Long, String>> questionAnswerMap, LinkedHashMap<Long, ApiImcompletedSpkgItem> requiredItems) {
        if (orNode == null) return;

        ApiImcompletedSpkgItem[] orItems;
        try {
            orItems = objectMapper.readValue(orNode.toString(), ApiImcompletedSpkgItem[].class);
            // 至少填写一个问题 [{id:1,name:asd, sub:[{id:5,name:q,type:1, sub:[{id:5, name:B}]},{id:6,name:G}]},{id:2,name:qwe, sub:[{id:3,name:W},{id:4,name:E}]}]
            for (ApiImcompletedSpkgItem saltOrFatCntFile : orItems) {
                // In a type 1 rule, only its first child is used: that child names the sub-file
                // whose answers are checked, and its children are the alternatives.
                if (saltOrFatCntFile.getType() != null && saltOrFatCntFile.getType() == 1) {
                    // [id:1,name:asd,type:1,sub:[id:5,name:q]]
                    ApiImcompletedSpkgItem bottomQuestionItem = saltOrFatCntFile.getRequired().get(0);

                    Map<Long, String> qAnswer = questionAnswerMap.get(bottomQuestionItem.getId());

                    List<ApiImcompletedSpkgItem> orSubItems = bottomQuestionItem.getRequired();

                    boolean anyAnswered = false;
                    if (orSubItems != null) {
                        // [sub:[{id:3,name:No},{id:4,name:G}]]
                        if (qAnswer != null) {
                            for (ApiImcompletedSpkgItem orSubItem : orSubItems) {
                                if (qAnswer.get(orSubItem.getId()) != null) {
                                    anyAnswered = true;
                                    break;
                                }
                            }
                        }

                        if (!anyAnswered) {
                            // An existing entry is reused so the alternative merges with the
                            // questions the asset already requires.
                            ApiImcompletedSpkgItem uncompletedSpkfFile = requiredItems.get(saltOrFatCntFile.getId());
                            if (uncompletedSpkfFile == null) {
                                uncompletedSpkfFile = new ApiImcompletedSpkgItem();
                                uncompletedSpkfFile.setId(saltOrFatCntFile.getId());
                                uncompletedSpkfFile.setName(saltOrFatCntFile.getName());
                                uncompletedSpkfFile.setType(saltOrFatCntFile.getType());
                                uncompletedSpkfFile.setRequired(new ArrayList<>());
                            }

                            List<ApiImcompletedSpkgItem> uncompletedSubFiles = uncompletedSpkfFile.getRequired();

                            ApiImcompletedSpkgItem uncompletedSubSpkgFile = null;

                            // Looks for the sub-file's entry inside the group's list by id.
                            for (ApiImcompletedSpkgItem uncompletedSubFile : uncompletedSubFiles) {
                                if (uncompletedSubFile.getId().equals(bottomQuestionItem.getId())) {
                                    uncompletedSubSpkgFile = uncompletedSubFile;
                                    break;
                                }
                            }

                            boolean contains = false;

                            // A newly created sub-file entry leaves contains false, so the first
                            // alternative is always added to it below.
                            if (uncompletedSubSpkgFile == null) {
                                // assetsUncompleted.subSpkgFiles不存在该uncompleteSubSpkgFile项
                                uncompletedSubSpkgFile = new ApiImcompletedSpkgItem();
                                uncompletedSubSpkgFile.setId(bottomQuestionItem.getId());
                                uncompletedSubSpkgFile.setName(bottomQuestionItem.getName());
                                uncompletedSubSpkgFile.setType(bottomQuestionItem.getType());
                                uncompletedSubSpkgFile.setRequired(new ArrayList<>());

                                uncompletedSpkfFile.getRequired().add(uncompletedSubSpkgFile);
                            } else {
                                // assetsUncompleted.subSpkgFiles已存在uncompleteSubSpkgFile的对应项
                                List<ApiImcompletedSpkgItem> uncompletedSubQuestions = uncompletedSubSpkgFile.getRequired();

                                // Duplicates are checked only against the first alternative, since
                                // only that one is ever added.
                                ApiImcompletedSpkgItem subQuestion = orSubItems.get(0);

                                for (ApiImcompletedSpkgItem uncompletedSubQuestion : uncompletedSubQuestions) {
                                    if (subQuestion.getId().equals(uncompletedSubQuestion.getId())) {
                                        contains = true;
                                        break;
                                    }
                                }
                            }

                            if (!contains) {
                                // uncompletedSpkgFile.subSpkgFiles中不包含该Id，添加数据
                                uncompletedSubSpkgFile.getRequired().add(orSubItems.get(0));
                                // Putting back an existing key keeps its original position, while
                                // a new group entry goes to the end of the report order.
                                requiredItems.put(saltOrFatCntFile.getId(), uncompletedSpkfFile);
                            }
                        }
                    }
                } else {
                    // [id:5,name:B]
                    // 至少要填写[id:5,name:B]中的一项
                    Map<Long, String> qAnswer = questionAnswerMap.get(saltOrFatCntFile.getId());

                    List<ApiImcompletedSpkgItem> orSubItems = saltOrFatCntFile.getRequired();

                    boolean anyAnswered = false;

                    if (orSubItems != null) {
                        if (qAnswer != null) {
                            for (ApiImcompletedSpkgItem orSubItem : orSubItems) {
                                if (qAnswer.get(orSubItem.getId()) != null) {
                                    anyAnswered = true;
                                    break;
                                }
                            }
                        }

                        if (!anyAnswered) {
                            ApiImcompletedSpkgItem uncompletedSpkfFile = requiredItems.get(saltOrFatCntFile.getId());
                            if (uncompletedSpkfFile == null) {
                                uncompletedSpkfFile = new ApiImcompletedSpkgItem();
                                uncompletedSpkfFile.setId(saltOrFatCntFile.getId());
                                uncompletedSpkfFile.setName(saltOrFatCntFile.getName());
                                uncompletedSpkfFile.setType(saltOrFatCntFile.getType());
                                uncompletedSpkfFile.setRequired(new ArrayList<>());
                            }

                            List<ApiImcompletedSpkgItem> uncompletedQuestions = uncompletedSpkfFile.getRequired();

                            // A rule with an empty alternatives list fails here. The exception is
                            // caught below, and the remaining rules are skipped.
                            ApiImcompletedSpkgItem subQuestion = orSubItems.get(0);

                            boolean contains = false;

                            for (ApiImcompletedSpkgItem uncompletedQuestion : uncompletedQuestions) {
                                if (subQuestion.getId().equals(uncompletedQuestion.getId())) {
                                    contains = true;
                                    break;
                                }
                            }

                            if (!contains) {
                                uncompletedSpkfFile.getRequired().add(subQuestion);
                                requiredItems.put(saltOrFatCntFile.getId(), uncompletedSpkfFile);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the missing required items for itemId without touching any node. chronics only
     * matters for item 1, and testData is treated as regular answers.
     */
    public static List<ApiImcompletedSpkgItem> getUncompletedItems(long itemId, @Nullable Collection<Long> chronics, List<HealthServiceData> testData) {
        List<ApiImcompletedSpkgItem> uncompletedItems = new ArrayList<>();
        evaluateTemplate(itemId, null, chronics, testData, null, uncompletedItems);
        return uncompletedItems;
    }

    /**
     * Handles conditional rules. For each rule file that has answers, a trigger question whose
     * answer string equals one of the rule's values opens further required questions. Any
     * exception is printed, and rules applied before it remain.
     */
    private static void applyRequiredRules(JsonNode requiredWrapperNode, Map<Long, Map<Long, String>> questionAnswerMap, LinkedHashMap<Long, ApiImcompletedSpkgItem> requiredItems) {
        if (requiredWrapperNode == null) return;
        try {
            ApiImcompletedSpkgItem[] requiredWrapperItems = objectMapper.readValue(requiredWrapperNode.toString(), ApiImcompletedSpkgItem[].class);

            for (ApiImcompletedSpkgItem requiredParentItem : requiredWrapperItems) {
                Map<Long, String> qAnswer = questionAnswerMap.get(requiredParentItem.getId());
                if (qAnswer == null) continue;
                // [id:1,name:asd]

                List<ApiImcompletedSpkgItem> requiredItemList = requiredParentItem.getRequired();
                if (requiredItemList == null) continue;
                for (ApiImcompletedSpkgItem requiredItem : requiredItemList) {
                    // [id:4,valud:1]
                    String answerId = qAnswer.get(requiredItem.getId());
                    if (answerId == null) continue;

                    // 答案须与规则中的某个值一致
                    boolean valueMatched = false;
                    // Matching is exact string equality against the stored toString form of the
                    // answer. A trigger question that has an answer must list its values, or this
                    // loop fails and the remaining rules are skipped.
                    for (String value : requiredItem.getValue()) {
                        if (answerId.equals(value)) {
                            valueMatched = true;
                            break;
                        }
                    }
                    if (!valueMatched) continue;

                    List<ApiImcompletedSpkgItem> openItemList = requiredItem.getRequired();
                    if (openItemList == null) continue;
                    // [id:2,name:asd]
                    for (ApiImcompletedSpkgItem openItem : openItemList) {
                        // An opened item with its own required list names another file, and those
                        // questions are merged into that file's entry. Otherwise the opened item
                        // is a question of the parent file and joins the parent's entry. For
                        // example, parent file 1 with question 4 answered "1" and rule values
                        // ["1"] makes an opened {id:2} required in file 1.
                        if (openItem.getRequired() != null) {
                            // [required:[id:5,value:2]]
                            List<ApiImcompletedSpkgItem> requiredSubItems = openItem.getRequired();
                            ApiImcompletedSpkgItem uncompletedSpkgItem = requiredItems.get(openItem.getId());
                            if (uncompletedSpkgItem == null) {
                                uncompletedSpkgItem = new ApiImcompletedSpkgItem();
                                uncompletedSpkgItem.setId(openItem.getId());
                                uncompletedSpkgItem.setName(openItem.getName());
                                uncompletedSpkgItem.setType(openItem.getType());
                                uncompletedSpkgItem.setRequired(new ArrayList<>());
                            }
                            List<ApiImcompletedSpkgItem> uncompletedSubItems = uncompletedSpkgItem.getRequired();
                            for (ApiImcompletedSpkgItem requiredSubItem : requiredSubItems) {
                                boolean isInRequired = false;
                                for (ApiImcompletedSpkgItem uncompltedSubItem : uncompletedSubItems) {
                                    if (requiredSubItem.getId().equals(uncompltedSubItem.getId())) {
                                        isInRequired = true;
                                        break;
                                    }
                                }
                                // Only sub-questions whose id is not already listed are added, so
                                // applying the same rule twice adds nothing new.
                                if (!isInRequired)
                                    uncompletedSubItems.add(requiredSubItem);
                            }
                            requiredItems.put(openItem.getId(), uncompletedSpkgItem);
                        } else {
                            // openitem 没有sub，直接补全openItem
                            ApiImcompletedSpkgItem uncompletedSpkgItem = requiredItems.get(requiredParentItem.getId()); //[id:2,name:q]
                            if (uncompletedSpkgItem == null) {
                                uncompletedSpkgItem = new ApiImcompletedSpkgItem();
                                uncompletedSpkgItem.setId(requiredParentItem.getId());
                                uncompletedSpkgItem.setName(requiredParentItem.getName());
                                uncompletedSpkgItem.setType(requiredParentItem.getType());
                                uncompletedSpkgItem.setRequired(new ArrayList<>());
                            }
                            List<ApiImcompletedSpkgItem> uncompletedSubItems = uncompletedSpkgItem.getRequired();
                            boolean isInRequired = false;
                            for (ApiImcompletedSpkgItem uncompltedSubItem : uncompletedSubItems) {
                                if (openItem.getId().equals(uncompltedSubItem.getId())) {
                                    isInRequired = true;
                                    break;
                                }
                            }
                            if (!isInRequired) uncompletedSubItems.add(openItem);
                            requiredItems.put(requiredParentItem.getId(), uncompletedSpkgItem);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
