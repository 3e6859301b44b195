/*
 * Persistable record, stored as the ggm_countries node and keyed by databaseName, that holds a
 * list of Country records declared as an embedded relationship of that node.
 */
package com.pb.spectrum.globalgeocode.component;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.api.persistence.Relationship;

import java.util.ArrayList;
import java.util.List;

@NodeEntity(name = "ggm_countries")
public class Countries {

    @Id
    @Property(name="databaseName")
    private String databaseName;

    @Relationship(type = "countries",lifecycle = Relationship.Lifecycle.EMBEDDED)
    private List<Country> countries;

    public Countries() {
        databaseName=null;
        // Starts with an empty list, so a default-built instance returns an empty list rather than
        // null.
        countries=new ArrayList<>();
    }

    public Countries(String databaseName, List<Country> countries) {
        this.databaseName = databaseName;
        this.countries = countries;
    }

    public String getDatabaseName() {
        // Wraps the stored name in single quotes, so world gives 'world' and an unset name gives
        // 'null'; the setter stores the bare name.
        return  "'"+databaseName+"'";
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }
}
