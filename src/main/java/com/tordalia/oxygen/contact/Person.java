package com.tordalia.oxygen.contact;

/**
 * One phone number of a contact, with the pinyin initial of the name.
 */
public class Person {
	private String id;
	private String name;
	private String phone;
	private String letter;

	public static Person createBy(String id, String name, String phone) {
		Person person = new Person();
		person.id = id;
		person.name = name;
		person.phone = phone;
		return person;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
