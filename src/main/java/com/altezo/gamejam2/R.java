package com.altezo.gamejam2;

public final class R {
    
    private R() {}
    
	public static final class color {

		private color() {}

		public static final int black=0x7f04001e;
		public static final int purple_200=0x7f040047;
		public static final int purple_500=0x7f040048;
		public static final int purple_700=0x7f040049;
		public static final int teal_200=0x7f040056;
		public static final int teal_700=0x7f040057;
		public static final int white=0x7f04005a;
    }

	public static final class drawable {

		private drawable() {}

		public static final int boat=0x7f060055;
		public static final int boat3=0x7f060056;
		public static final int bouy=0x7f060057;
		public static final int crash=0x7f060058;
		public static final int hydro_rally13=0x7f060059;
		public static final int ic_launcher_background=0x7f06005a;
		public static final int ic_launcher_foreground=0x7f06005b;
		public static final int lake=0x7f06005c;
		public static final int lander=0x7f06005d;
		public static final int lander_thrust=0x7f06005e;
		public static final int menu_cursor=0x7f06005f;
		public static final int menu_options=0x7f060060;
		public static final int ouya_controller=0x7f06006d;
		public static final int ouya_icon=0x7f06006e;
		public static final int pool_tile=0x7f06006f;
		public static final int pool_tile2=0x7f060070;
		public static final int ps4_controller=0x7f060071;
		public static final int sea=0x7f060072;
		public static final int sea_old=0x7f060073;
		public static final int shield_controller=0x7f060074;
		public static final int smash=0x7f060075;
    }

	public static final class layout {

		private layout() {}

		public static final int activity_main=0x7f09001c;
    }

	public static final class mipmap {

		private mipmap() {}

		public static final int ic_launcher=0x7f0a0000;
		public static final int ic_launcher_round=0x7f0a0001;
    }

	public static final class raw {

		private raw() {}

		public static final int course_00=0x7f0b0000;
		public static final int course_01=0x7f0b0001;
    }

	public static final class string {

		private string() {}

		public static final int app_name=0x7f0c0027;
    }

	public static final class style {

		private style() {}

		public static final int Theme_GameJam2=0x7f0d0108;
    }
}
