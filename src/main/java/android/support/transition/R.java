package android.support.transition;

public final class R {
	public static final class id {

		public static final int parent_matrix = 2131296798;
		public static final int save_non_transition_alpha = 2131296850;
		public static final int save_scale_type = 2131296851;
		public static final int save_image_matrix = 2131296849;
		public static final int tag_transition_group = 2131296897;
		public static final int forever = 2131296425;
		public static final int line1 = 2131296741;
		public static final int line3 = 2131296742;
		public static final int text = 2131296903;
		public static final int text2 = 2131296904;
		public static final int time = 2131297138;
		public static final int title = 2131297140;
		public static final int ghost_view = 2131296428;
		public static final int blocking = 2131296294;
		public static final int async = 2131296290;
		public static final int normal = 2131296784;
		public static final int italic = 2131296560;
		public static final int info = 2131296558;
		public static final int chronometer = 2131296352;
		public static final int icon = 2131296439;
		public static final int right_icon = 2131296844;
		public static final int icon_group = 2131296445;
		public static final int action_divider = 2131296274;
		public static final int action_image = 2131296275;
		public static final int action_text = 2131296281;
		public static final int actions = 2131296283;
		public static final int notification_background = 2131296785;
		public static final int action_container = 2131296272;
		public static final int right_side = 2131296845;
		public static final int notification_main_column = 2131296786;
		public static final int notification_main_column_container = 2131296787;
		public static final int transition_current_scene = 2131297147;
		public static final int transition_layout_save = 2131297148;
		public static final int transition_position = 2131297149;
		public static final int transition_transform = 2131297151;
		public static final int transition_scene_layoutid_cache = 2131297150;
	}
}
