/*
 * Builds small HTML strings that wrap chosen words in a #de2626 font tag (bold as well for names
 * and statuses in the confirmation texts), parses them with Html.fromHtml and sets the styled
 * result on a TextView. Each setter replaces the view's whole text, while appendHighlighted
 * rebuilds it from the view's current plain text, so earlier styling on the view is lost. The
 * methods share no state and can be called in any order.
 */
package cn.com.braletor.health.doctor.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class HtmlUtils {
    public static Spanned toSpanned(String html){
        // API 24 added the flags overload; passing 0 selects legacy mode, matching the
        // single-argument call used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, 0);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static void appendHighlighted(TextView textView, String suffix) {
        String highlightSuffixTemplate = "<font color=\"#de2626\">%s</font>";
        String oldText = textView.getText().toString();
        // The old text is read through toString, so only its characters survive, and it becomes
        // part of the format string, with suffix filling the single %s of the colored tag.
        String htmlString = String.format(oldText + highlightSuffixTemplate, suffix);
        textView.setText(Html.fromHtml(htmlString));
    }

    public static void setPrefixHighlighted(TextView textView, String prefix, String value) {
        String highlightSuffixTemplate = "<font color=\"#de2626\">%s</font>";
        // prefix is joined to the template before formatting, so value fills the only %s; prefix
        // "Age: " with value "30" gives Age: followed by a colored 30.
        String htmlString = String.format(prefix + highlightSuffixTemplate, value);
        textView.setText(Html.fromHtml(htmlString));
    }

    public static void setHighlightWithSpace(TextView textView, String normal, String highlighted, boolean itemOrder) {
        // When itemOrder is true a space is placed inside the colored tag after the highlighted
        // text; in both cases the highlighted part comes first and normal follows uncolored.
        String htmlString = itemOrder ?
                String.format("<font color=\"#de2626\">%s </font>" + normal, highlighted) :
                String.format("<font color=\"#de2626\">%s</font>" + normal, highlighted);
        textView.setText(Html.fromHtml(htmlString));
    }

    public static void setLeadingTextHighlighted(TextView textView, String leading, String value) {
        String highlightedSuffixTemplate = "<font color=\"#de2626\">%s</font>";
        // Produces the same HTML as setPrefixHighlighted for the same arguments.
        String htmlString = String.format(leading + highlightedSuffixTemplate, value);
        textView.setText(Html.fromHtml(htmlString));
    }

    public static void setHighlightWithTail(TextView textView, String normalText, String highlightedText, String suffix) {
        // Two placeholders: highlightedText goes inside the colored tag and suffix follows it
        // uncolored, both after the uncolored normalText.
        String htmlString = String.format(normalText + "<font color=\"#de2626\">%s</font>%s", highlightedText, suffix);
        textView.setText(Html.fromHtml(htmlString));
    }

    public static void setDeleteConfirmText(TextView textView, String healthName, String deleteStatus) {
        StringBuilder message = new StringBuilder();

        // The status literal picks one of three fixed messages: removal of the record with all its
        // linked data, marking the record with the given status, or deleting a service record;
        // healthName is shown bold only in the first two.
        if (TextUtils.equals(deleteStatus, "已删除")) {
            message.append("您即将")
                    .append("<strong><font color=\"#de2626\">")
                    .append("删除")
                    .append("</font></strong>")
                    .append("<strong> ")
                    .append(healthName)
                    .append(" </strong>")
                    .append("的健康档案，")
                    .append("删除后，该居民档案相关联的所有数据也将被删除！")
                    .append("为避免误操作，请您输入验证码进行确认。");
        } else if (TextUtils.equals(deleteStatus, "死亡")) {
            // Here the status text itself is shown bold and colored.
            message.append("您即将把")
                    .append("<strong> ")
                    .append(healthName)
                    .append(" </strong>")
                    .append("的健康档案标记为")
                    .append("<strong><font color=\"#de2626\">")
                    .append(deleteStatus)
                    .append("</font></strong>,")
                    .append("为避免误操作，请您输入验证码进行确认。");
        } else if (TextUtils.equals(deleteStatus, "删除服务记录")) {
            // This case does not use healthName.
            message.append("您确定要")
                    .append("<font color=\"#de2626\">")
                    .append("删除")
                    .append("</font>")
                    .append("本次服务记录的所有数据吗？")
                    .append("删除后将无法恢复！为避免误操作，请您输入验证码进行确认。");
        }

        // A status matching none of the three literals leaves the builder empty, so the view's
        // text is cleared.
        textView.setText(Html.fromHtml(message.toString()));
    }
    public static void setMarkStatusConfirmText(TextView textView, String healthName, String deleteStatus) {
        StringBuilder message = new StringBuilder();

        // The status is always shown; an extra warning sentence is appended only for the two known
        // status literals.
        message.append("您确定要将")
                .append("<strong> ")
                .append(healthName)
                .append(" </strong>")
                .append("的健康档案标记为 ")
                .append("<strong><font color=\"#de2626\">"+deleteStatus+"</font></strong>")
                .append(" 吗？");
        if (TextUtils.equals(deleteStatus, "已删除")) {
            message.append("删除后，该居民档案相关联的所有数据也将被删除！");
        } else if (TextUtils.equals(deleteStatus, "死亡")) {
            message.append("标记为死亡后将不能再为该居民提供服务！");
        }
        textView.setText(Html.fromHtml(message.toString()));
    }
}
