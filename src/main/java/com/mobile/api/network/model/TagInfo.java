/*
 * Serializable tag record with ids and display text. It holds four text fields, each paired with a
 * *_url companion: nutrition, how_to_eat, effect and pick. Every field has a plain getter and void
 * setter with no checks.
 */
package com.mobile.api.network.model;

import java.io.Serializable;

public class TagInfo implements Serializable {
	/**
	 * Fixed id; changing it breaks deserializing previously stored TagInfo objects.
	 */
	private static final long serialVersionUID = -3143949218448007438L;
	/**
	 * Both ids are long and default to 0 when unset.
	 */
	long tag_id;//标签编号
	long cat_id;//大的所属分类；
	String name;//名称
	String logo;//显示图片
	/**
	 * Each text field below is followed by its *_url partner, and the two are set independently,
	 * so either may be null while the other is filled.
	 */
	String nutrition;//营养成分
	String nutrition_url;//营养网址
	String how_to_eat;//吃法指导
	String how_to_eat_url;//吃法网址
	String effect;//功效
	String effect_url;//功效网址
	String pick;//如何挑选
	String pick_url;//如何挑选网址

	public long getTag_id() {
		return tag_id;
	}

	public void setTag_id(long tag_id) {
		this.tag_id = tag_id;
	}

	public long getCat_id() {
		return cat_id;
	}

	public void setCat_id(long cat_id) {
		this.cat_id = cat_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNutrition() {
		return nutrition;
	}

	public void setNutrition(String nutrition) {
		this.nutrition = nutrition;
	}

	public String getNutrition_url() {
		return nutrition_url;
	}

	public void setNutrition_url(String nutrition_url) {
		this.nutrition_url = nutrition_url;
	}

	public String getHow_to_eat() {
		return how_to_eat;
	}

	public void setHow_to_eat(String how_to_eat) {
		this.how_to_eat = how_to_eat;
	}

	public String getHow_to_eat_url() {
		return how_to_eat_url;
	}

	public void setHow_to_eat_url(String how_to_eat_url) {
		this.how_to_eat_url = how_to_eat_url;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getEffect_url() {
		return effect_url;
	}

	public void setEffect_url(String effect_url) {
		this.effect_url = effect_url;
	}

	public String getPick() {
		return pick;
	}

	public void setPick(String pick) {
		this.pick = pick;
	}

	public String getPick_url() {
		return pick_url;
	}

	public void setPick_url(String pick_url) {
		this.pick_url = pick_url;
	}

}
