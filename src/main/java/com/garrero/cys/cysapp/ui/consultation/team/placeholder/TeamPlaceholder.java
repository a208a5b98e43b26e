package com.garrero.cys.cysapp.ui.consultation.team.placeholder;

/**
 * Has no fields or methods, so it holds no state or behaviour.
 */
public class TeamPlaceholder {

}
