/*
 * Serializable Gson model of a single betting outcome, with short JSON keys mapped through
 * @SerializedName; some fields, such as old_v, carry no key annotation. equals treats two stakes
 * as the same by id, n, v, i, p and apid. getChange compares the previous coefficient old_v with
 * the current v and reports the direction as a ChangeType.
 */
package ru.torlerel.app.api.response.api2.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class Stake2 implements Serializable {
    @SerializedName("i")
    public String i; // код

    public String cn; // countryName;

    @SerializedName("n")
    public String n; // Namename

    //market_header
    public String mh;

    @SerializedName("se")
    public Integer se;

    @SerializedName("ma")
    public Integer ma;

    @SerializedName("id")
    public long id;

    public String market_data;

    @SerializedName("m")
    public Boolean m;

    @SerializedName("c")
    public Integer c;

    @SerializedName("e")
    public Integer e;

    @SerializedName("o")
    public int o;

    @SerializedName("apid")
    public String apid;

    @SerializedName("sh")
    public String sh; //сокращенное имя

    @SerializedName("v")
    public BigDecimal v; // коэф

    public BigDecimal old_v; //предыдущее значение коэф

    @SerializedName("p")
    public BigDecimal p; //Параметр

    @SerializedName("u")
    public float u;

    public Boolean live;

    public Long sport_id;

    public BigDecimal max;

    /**
     * Any object that is not a Stake2, null included, falls to Object.equals and gives false.
     * Objects.equals on BigDecimal also compares scale, so a v of 1.5 and one of 1.50 count as
     * different.
     */
    @Override
    public boolean equals(Object obj) {
        boolean res;

        if (obj instanceof Stake2) {
            Stake2 o = (Stake2) obj;
            res = this.id == o.id
                    && Objects.equals(this.n, o.n)
                    && Objects.equals(this.v, o.v)
                    && Objects.equals(this.i, o.i)
                    && Objects.equals(this.p, o.p)
                    && Objects.equals(this.apid, o.apid);
        } else res = super.equals(obj);

        return res;
    }

    /**
     * Returns NONE when either value is null or when both compare equal by compareTo, which
     * ignores scale. With old_v 1.80 and v 1.95, old_v.compareTo(v) is negative and the result is
     * RISE; with the values swapped it is FALL.
     */
    @NotNull
    public ChangeType getChange() {
        if (old_v != null && v != null && old_v.compareTo(v) != 0)
            return old_v.compareTo(v) < 0 ? ChangeType.RISE : ChangeType.FALL;
        else return ChangeType.NONE;
    }

    public enum ChangeType {
        NONE, RISE, FALL
    }
}
