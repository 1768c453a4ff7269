/*
 * Lazily created singleton that stores and reads users through the shared DatabaseManager; adding
 * and updating write the same five fields through setFields.
 */
package com.melmevel.database.b6.service;

import com.melmevel.database.b6.greendao.User;
import com.melmevel.database.b6.manager.DatabaseManager;

import java.util.List;

public class UserService {

	private static UserService instance;
	
	private DatabaseManager databaseManager;
	
	private UserService() {
		databaseManager = DatabaseManager.getInstance();
	}
	
	public static UserService getInstance() {
		if (instance == null) {
			instance = new UserService();
		}
		return instance;
	}
	
	/**
	 * passwordHash is stored unchanged in the password field, since no hashing happens here, and
	 * the id from the manager is returned.
	 */
	public long addUser(String login, String passwordHash, int role, String mail, String description) {
		User user = new User();
		setFields(user, login, passwordHash, role, mail, description);
		return databaseManager.insertUser(user);
	}
	
	/** Null if no user has this login. */
	public User getUserByLogin(String login) {
		return databaseManager.findUserByName(login);
	}
	
	public List<User> getAllUsers() {
		return databaseManager.loadAllUsers();
	}
	
	public void updateUser(User user, String login, String passwordHash, int role, String mail,
			String description) {
		// Overwrites all five fields, so callers must pass the current values of the fields they
		// keep.
		setFields(user, login, passwordHash, role, mail, description);
		databaseManager.updateUser(user);
	}
	
	public void saveUser(User user) {
		// Writes the user as it stands, without changing any field.
		databaseManager.updateUser(user);
	}
	
	public void deleteUser(User user) {
		databaseManager.deleteUser(user);
	}
	
	private void setFields(User user, String login, String passwordHash, int role, String mail,
			String description) {
		// The login goes into the name field, the one that getUserByLogin searches.
		user.setName(login);
		user.setPassword(passwordHash);
		user.setRole(role);
		user.setEmail(mail);
		user.setDescription(description);
	}
}
