#!/usr/bin/env bash
# Makes the placeholder resources the code names: the drawable PNGs, the 19 bundled sounds
# (res/raw, plain tones) and the font assets (copies of one machine font).
# Needs Debian's ffmpeg and fonts-dejavu-core. Usage: build/placeholders.sh
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
dr=$base/src/main/res/drawable raw=$base/src/main/res/raw as=$base/src/main/assets
font=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
mkdir -p "$dr" "$raw" "$as"

# img NAME COLOUR WxH [WORD [box|ring|dot]]: one solid shape with an optional word on it
img() {
    local w=${3%x*} h=${3#*x} word=${4:-} a=255
    case ${5:-box} in
        ring) a="255*lt(min(min(X,Y),min(W-1-X,H-1-Y)),$((w / 12)))" ;;
        dot) a="255*lt(hypot(X-W/2,Y-H/2),W/2)" ;;
    esac
    local vf="geq=r='r(X,Y)':g='g(X,Y)':b='b(X,Y)':a='$a'"
    if [ -n "$word" ]; then
        local fs=$((w * 3 / (2 * ${#word} + 2)))
        [ $fs -gt $((h / 2)) ] && fs=$((h / 2))
        vf="$vf,drawtext=fontfile=$font:text='$word':fontsize=$fs:fontcolor=white:borderw=1:bordercolor=black:x=(w-tw)/2:y=(h-th)/2"
    fi
    ffmpeg -nostdin -v error -y -f lavfi -i "color=c=$2:s=$3,format=rgba" -vf "$vf" -frames:v 1 "$dr/$1.png"
}

# pair COLOUR TAG IMAGE_FORMAT THUMB_FORMAT N...: a sticker group, one colour, labelled "TAG N"
pair() {
    local c=$1 tag=$2 im=$3 th=$4; shift 4
    for n in "$@"; do
        [ -n "$im" ] && img "$(printf "$im" "$n")" "$c" "${size:-200x200}" "$tag $n"
        img "$(printf "$th" "$n")" "$c" 96x96 "$tag $n"
    done
}

pair 0xC2185B flower fl_%s fl_%s_steekar 1 2 4 5 6 7 8 9 10
pair 0x2E7D32 islam islam_%s islam_%sthm 01 02 03 05 06 10 11 12 13 14 15 16 17 18 19 20
size=320x100 pair 0x1565C0 head heading_steekar_%s heading_steekar_%sthm 1 2 3 4 5 6 7 8 9 10 11 12
pair 0x00838F ism ism_%s ism_%sthm 1 2 3 4 5 6 7 8 9
pair 0xD32F2F love lv_%s lv_%sthm 1 2 3 4 5 6 7 8 9
pair 0xEF6C00 gn gn_%s gn_%sthm 1 2 3 4 5 6 7 8 9 10
pair 0x6A1B9A bd bd_%s bd_%s_steekar 1 2
pair 0x5D4037 general genrl_%s genrl_%sthm 1 2 3 4 5 6 7 8 9
img bb 0x8D6E63 200x200 bb; img bb_thm 0x8D6E63 96x96 bb
pair 0x8D6E63 bb bb_%s bb_%sthm 1 2 3
pair 0x283593 poetry poetry_%s poetry_%sthm 1 2 3 4 5 6
pair 0x455A64 temp temp%s stickertemp%s 1 2 3 4
pair 0x827717 corner cn_%s cn_%sthm 1 3 4 5 7 8
for n in $(seq 1 23); do
    img fr$n 0xB8860B 480x480 "" ring
    img fr${n}thm 0xB8860B 96x96 "$n" ring
done
for n in noorinastlaeeq akram aseer electron irqam khatesulasa masjid sulas diwani exbec \
        makkah_contour ruqa sadaf talat trade_arabic_bold carton dsleter edbsi egyptienn \
        ferrorosso flash fruitopia quadaptor sfsportsnight thematchine; do
    img $n 0x424242 240x64 $n
done
while read -r n c word; do
    img $n $c 96x96 "$word"
done <<'EOF'
account_icon 0x0277BD user
copy_link_action 0x0277BD link
done_upload_action 0x0277BD done
menu_cancel 0x0277BD cancel
gallery 0x0277BD gallery
musiclogo_btn 0x0277BD music
photexlogo 0x0277BD picture
sharing_1 0x0277BD share
sharing_quickaction 0x0277BD share
swap 0x0277BD swap
upload 0x0277BD upload
upload_quickaction 0x0277BD upload
copy_notselected 0x757575 copy
edit_notselected 0x757575 edit
time_btn_notselected 0x757575 time
delete 0xC62828 delete
no_media 0x9E9E9E no media
play 0x2E7D32 play
record 0xFF1744 record
recordbtn 0x7F0000 rec
ic_launcher 0x00695C video
EOF
# bottom navigation icons: a ring and a letter, so they still read when the view tints them
img ic_nav_home 0x0277BD 96x96 H ring
img ic_nav_gallery 0x0277BD 96x96 G ring
img ic_nav_camera 0x0277BD 96x96 C ring
img ic_nav_create 0x0277BD 96x96 + ring
img playbtn 0x2E7D32 96x48 play
img selecteditem_dot white 24x24 "" dot
img nonselecteditem_dot 0x424242 16x16 "" dot
img slide_1 0x5C6BC0 360x640 "Pick pictures"
img slide_2 0x66BB6A 360x640 "Add a sound"
img slide_3 0xEF5350 360x640 "Make a video"
img ad_banner 0x9E9E9E 320x50 Ad
img ad_large_banner 0x9E9E9E 320x100 Ad
img ad_medium_rectangle 0x9E9E9E 300x250 Ad
img ad_full_size_banner 0x9E9E9E 468x60 Ad
img ad_leader_board 0x9E9E9E 728x90 Ad
img ad_smart_banner 0x9E9E9E 320x50 Ad

i=0
for s in islamic01 islamic02 islamic03 islamic04 islamic05 islamic06 islamic07 poem01 poem02 \
        poem03 poem04 poem05 poem06 d_dance_1 d_mystery d_wedding fp_morning_snowflake \
        fp_waterford fp_east_of_tunisia; do
    ffmpeg -nostdin -v error -y -f lavfi -i "sine=frequency=$((220 + 40 * i)):duration=$((20 + i))" \
        -ac 1 -ar 16000 -c:a libmp3lame -b:a 16k "$raw/$s.mp3"
    i=$((i + 1))
done

for f in NafeesWebNaskh jameel Akram Aseer Electron Iqram "Khat-e-Sulas Shipped" Masjid Sulus \
        diwani xebec makkah rouqa sadaf talat tradarabicbold carton dsleter edbsi egyptienne \
        ferrorosso flash fruitopia quadaptor sfsportsnight themachine; do
    cp "$font" "$as/$f.ttf"
done
