// Stand-in for the Spectrum platform API (com.g1.dcg.component): expiration dates of a component and its parts.
package com.g1.dcg.component;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpirationInfo {

    private String name;
    private Date date;
    private boolean expirationFatal = true;
    private List<ExpirationInfo> children = new ArrayList<>();

    public ExpirationInfo() {
    }

    public ExpirationInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setExpirationFatal(boolean expirationFatal) {
        this.expirationFatal = expirationFatal;
    }

    public List<ExpirationInfo> getChildren() {
        return children;
    }

    public void add(ExpirationInfo child) {
        children.add(child);
    }

    public boolean isFatallyExpired() {
        if (expirationFatal && isOwnDatePassed()) {
            return true;
        }
        for (ExpirationInfo child : children) {
            if (child.isFatallyExpired()) {
                return true;
            }
        }
        return false;
    }

    public Expirable.STATUS check() {
        if (isOwnDatePassed()) {
            return Expirable.STATUS.EXPIRED;
        }
        for (ExpirationInfo child : children) {
            if (child.check() == Expirable.STATUS.EXPIRED) {
                return Expirable.STATUS.EXPIRED;
            }
        }
        return Expirable.STATUS.VALID;
    }

    private boolean isOwnDatePassed() {
        return date != null && date.before(new Date());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        append(sb, "");
        return sb.toString();
    }

    private void append(StringBuilder sb, String indent) {
        sb.append(indent).append(name == null ? "(unnamed)" : name);
        if (date != null) {
            sb.append(" expires ").append(new SimpleDateFormat("yyyy-MM-dd").format(date));
        } else {
            sb.append(" has no expiration date");
        }
        sb.append(" (").append(check()).append(')');
        if (!expirationFatal) {
            sb.append(" [not fatal]");
        }
        for (ExpirationInfo child : children) {
            sb.append(System.lineSeparator());
            child.append(sb, indent + "    ");
        }
    }
}
